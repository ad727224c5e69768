/*
 * Callback interface with the single method onLoad(), so a lambda can implement it.
 */
package jallenix.fakecallerid.fakecall.prankcall.helper;

public interface OnLoadMoreListener {
    void onLoad();
}
