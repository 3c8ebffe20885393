/**
 * Chained hash map that accepts no null keys or values. Each node keeps the key's cached hash
 * code, the key and the mapped value.
 */
public class ObjectHashMap {

	ListNode[] buckets;
	int count;
	private final int loadFactor;
	private final boolean powerOfTwo;

	public ObjectHashMap() {
		this(16, 75);
	}

	public ObjectHashMap(int initialCapacity, int expandLoadFactor) {
		if (initialCapacity <= 0) {
			throw new IllegalArgumentException(); 
		}
		// The bucket count is sized so that initialCapacity entries stay under the load factor,
		// which is given in percent. Default: 16 * 100 / 75 = 21 buckets; 21 is not a power of
		// two, so indexes use modulo.
		int cap = ((initialCapacity * 100) / expandLoadFactor);
		int smallestCap = 1;
		while (cap > smallestCap) {
			smallestCap <<= 1;
		}
		// The bit-mask index works only when the bucket count is an exact power of two; every
		// other count uses modulo.
		powerOfTwo = (smallestCap == cap);
		this.buckets = new ListNode[cap];
		this.loadFactor = expandLoadFactor;
	}

	/**
	 * Puts a value into the HashMap, with the specified key.
	 * If this key already exists, the new Value replaces
	 * the old one and the old Value is returned.
	 * @see #get
	 * @param key the key corresponding to a value in the hashmap.
	 * Key Cannot be null.
	 * @param value the value that should be put in the hashmap.
	 * Value Cannot be null.
	 * @return the old value with the specified key.
	 */
	public Object put( Object key, Object value ) {
		if (key == null || value == null) {
			throw new IllegalArgumentException("HashMap cannot accept null key ["
				+key+"] or value [" + value +"].");
		}
		// This check runs before inserting, even when the key already exists. With 21 buckets and
		// factor 75, 16 entries give 1600 / 21 = 76, so the next put rehashes first.
		if ( this.count * 100 / this.buckets.length > this.loadFactor ) {
			rehash();
		}
		int keyHashCode = key.hashCode();
		int index;
		if (this.powerOfTwo) {
			// Masking clears the sign bit so negative hash codes still give an index in range.
			index = ((keyHashCode & 0x7FFFFFFF) & (this.buckets.length - 1));
		} else {
			index = ((keyHashCode & 0x7FFFFFFF) % this.buckets.length);
		}
		ListNode node = this.buckets[index];
		if (node == null) {
			node = new ListNode( keyHashCode, key, value );
			this.buckets[index] = node;
			this.count++;
			return null;
		} else {
			ListNode prev = node;
			do {
				if (node.key.equals(key)) { //hashCode equal is not enough!
					Object oldValue = node.value;
					node.value = value;
					return oldValue;
				} else {
					prev = node;
					node = node.next;
				}
			} while (node != null);
			// New keys are appended at the end of the chain. A key that is found keeps its node,
			// and count stays the same.
			prev.next = new ListNode( keyHashCode, key, value );
			this.count++;
			return null;
		}
	}

	/**
	 * returns the Value for the specified key.
	 * @see #put
	 * @return the value with the specified Key.
	 */
	public Object get(Object key) {
		if (key == null) {
			throw new IllegalArgumentException();
		}
		int index;
		if (this.powerOfTwo) {
			index = ((key.hashCode() & 0x7FFFFFFF) & (this.buckets.length - 1));
		} else {
			index = ((key.hashCode() & 0x7FFFFFFF) % this.buckets.length);
		}
		ListNode node = this.buckets[index];
		if (node == null) {
			return null;
		} else {
			do {
				if (node.key.equals(key)) { //hashCode equal is not enough!
					return node.value;
				} else {
					node = node.next;
				}
			} while (node != null);
			return null;
		}
	}

	/**
	 * Removes the entry for the specified key.
	 * @see #put
	 * @return the removed value with the specified Key.
	 */
	public Object remove(Object key) {
		if (key == null) { 
			throw new IllegalArgumentException(); 
		}
		int index;
		if (this.powerOfTwo) {
			index = ((key.hashCode() & 0x7FFFFFFF) & (this.buckets.length - 1));
		} else {
			index = ((key.hashCode() & 0x7FFFFFFF) % this.buckets.length);
		}
		ListNode node = this.buckets[index];
		if (node == null) {
			return null;
		} else {
			ListNode lastNode = null;
			do {
				if (node.key.equals(key)) { //hashCode equal is not enough!
					if (lastNode == null) {
						this.buckets[index] = node.next;
					} else {
						lastNode.next = node.next;
					}
					// count drops only when a node is actually unlinked.
					this.count--;
					return node.value;
				} else {
					lastNode = node;
					node = node.next;
				}
			} while (node != null);
			return null;
		}
	}

	
	/**
	 * Returns the number of Key-Value pairs
	 * stored in this hashMap.
	 * @return the size of this HashMap 
	 */
	public int size() {
		return this.count;
	}

	public Object[] values() {
		return values(new Object[this.count]);
	}
	/**
	 * array must have at least size() slots. Values come out in bucket order, not insertion order;
	 * keys(array) walks the same order, so the two arrays line up by index.
	 */
	public Object[] values(Object[] array) {
		int vIdx = 0;
		for (int i=0; i < this.buckets.length; i++) {
			ListNode node = this.buckets[i]; 
			while (node != null) {
				array[vIdx] = node.value;
				vIdx++;
				node = node.next;
			}
		}
		return array;
	}
	public Object[] keys() {
		return keys(new Object[this.count]);
	}
	public Object[] keys(Object[] array) {
		int vIdx = 0;
		for (int i=0; i < this.buckets.length; i++) {
			ListNode node = this.buckets[i]; 
			while (node != null) {
				array[vIdx] = node.key;
				vIdx++;
				node = node.next;
			}
		}
		return array;
	}

	public String toString() {
		// count * 23 is only a starting size for the buffer.
		StringBuffer buffer = new StringBuffer(this.count * 23);
		buffer.append( super.toString() ).append("{\n");
		Object[] objects = values();
		for (int i = 0; i < objects.length; i++) {
			Object object = objects[i];
			buffer.append(object);
			buffer.append('\n');
		}
		buffer.append('}');
		return buffer.toString();
	}

	/**
	 * Doubles the bucket array and redistributes all nodes.
	 */
	private void rehash() {
		int newCapacity;
		if (this.powerOfTwo) {
			// Powers of two stay powers of two. Other counts become 2n - 1, e.g. 21 becomes 41, so
			// modulo stays in use.
			newCapacity = (this.buckets.length << 1);
		} else {
			newCapacity = ((this.buckets.length << 1) - 1);
		}
		ListNode[] newBuckets = new ListNode[newCapacity];
		for (int i=0; i < this.buckets.length; i++) {
			ListNode node = this.buckets[i]; 
			while (node != null) {
				int bucketIndex;
				if (this.powerOfTwo) {
					// Indexes come from the cached hash code, so hashCode() is not called again on
					// the keys.
					bucketIndex = ((node.hash & 0x7FFFFFFF) & (newCapacity - 1));
				} else {
					bucketIndex = ((node.hash & 0x7FFFFFFF) % newCapacity);
				}
				ListNode currentNode = newBuckets[bucketIndex];
				if (currentNode == null) {
					newBuckets[ bucketIndex ] = node;
				} else {
					ListNode nextNode;
					while((nextNode = currentNode.next) != null) {
						currentNode = nextNode;
					}
					// Nodes are moved, not copied, and appended at the chain tail, which keeps
					// their relative order.
					currentNode.next = node;
				}
				ListNode tmp = node;
				// next is read before it is cleared. The moved node must end its new chain, or it
				// would still link to nodes from its old bucket.
				node = node.next;
				tmp.next = null;
			}
		}
		this.buckets = newBuckets;
	}

}
