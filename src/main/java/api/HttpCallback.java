package api;

/**
 * The raw-response callback under the name the visitor form uses.
 */
public class HttpCallback extends RequestCallback {
}
