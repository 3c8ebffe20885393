/**
 * A singly linked node holding a key's cached hash code, the key, and its changeable value.
 */
final class ListNode {

	public final Object key;

	public final int hash;

	public Object value;

	public ListNode next;

	public ListNode(int hash, Object key, Object value) {
		this.hash = hash;
		this.key = key;
		this.value = value;
	}
}
