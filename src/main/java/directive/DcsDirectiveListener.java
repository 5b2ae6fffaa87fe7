package directive;

/** Receives a DCS directive from the service's listener stub; the last argument is the content. */
public interface DcsDirectiveListener {
    /**
     * Same order as DlpDirectiveListener's arguments, without its leading uuid.
     */
    void onDcsDirective(String fromJson, String namespace, String name, String dialogRequestId,
                        String messageId, String payloadJson);
}
