package app.layout;

public interface PageUpdateListener {

    void onPageUpdate(long pageId, float width, float height, boolean focused);

    void onReset();

}
