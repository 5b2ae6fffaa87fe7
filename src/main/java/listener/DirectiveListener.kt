package listener

/** Takes a directive from DcsAdapter once its namespace and name are known. */
interface DirectiveListener {
    /**
     * Only uuid may be null. Every other argument is a non-null string.
     */
    fun onDirective(uuid: String?, fromJson: String, namespace: String, name: String,
                    dialogRequestId: String, messageId: String, payloadJson: String)
}
