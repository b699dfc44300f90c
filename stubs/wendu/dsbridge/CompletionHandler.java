package wendu.dsbridge;

/**
 * Stand-in for DSBridge's CompletionHandler: given to an asynchronous JavaScript API method;
 * complete(value) hands value to the page's callback (see DWebView).
 */
public interface CompletionHandler {

    void complete(String retValue);
}
