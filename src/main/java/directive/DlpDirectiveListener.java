package directive;

/** Receives a DLP directive from the service's listener stub; the last argument is the content. */
public interface DlpDirectiveListener {
    /**
     * DcsDirectiveListener's arguments with a uuid in front. payloadJson comes last.
     */
    void onDlpDirective(String uuid, String fromJson, String namespace, String name,
                        String dialogRequestId, String messageId, String payloadJson);
}
