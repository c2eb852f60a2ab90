package jsbridge;

/** Stand-in for a small web helper library (not on Maven Central): the object a page posts its messages to. */
public interface JsBridgeOperator {
    void messageFromWeb(Object obj);
}
