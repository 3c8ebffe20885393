/**
 * A singly linked node holding an int key, a fixed value, and changeable data.
 */
final class ListNode {

	public final Object value;

	public final int key;

	public Object data;

	public ListNode next;

	public ListNode(int key, Object value, Object data) {
		this.key = key;
		this.value = value;
		this.data = data;
	}
}
