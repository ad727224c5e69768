/*
 * Callback for a tap on the item at a given position, carrying one boolean flag.
 */
package jallenix.fakecallerid.fakecall.prankcall;

public interface ItemClickListener {
    void onClick(int position, boolean i);
}
