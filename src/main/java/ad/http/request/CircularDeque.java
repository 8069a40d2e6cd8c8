/*
 * Array-backed double-ended queue whose capacity is always a power of two, so indexes wrap with a
 * bit mask instead of a modulo. head is the first element and tail is the slot after the last. An
 * insert that makes them meet doubles the array at once, so a slot is always free and an empty
 * deque shows as a null slot at head. Null elements are rejected because null marks an empty slot.
 */
package ad.http.request;

public class CircularDeque<E> {
    public transient E[] elements;
    public transient int head;
    public transient int tail;
    public static final int MIN_INITIAL_CAPACITY = 8;

    public CircularDeque() {
        // The no-argument form allocates 16 slots, twice the minimum.
        elements = (E[]) new Object[MIN_INITIAL_CAPACITY * 2];
    }

    public CircularDeque(int numElements) {
        allocateElements(numElements);
    }

    private void allocateElements(int numElements) {
        int initialCapacity = MIN_INITIAL_CAPACITY;
        // Find the best power of two to hold elements.
        if (numElements >= initialCapacity) {
            initialCapacity = numElements;
            // Copies the highest set bit into every lower bit and then adds one, giving the next
            // power of two strictly above numElements. For example, 10 becomes 15 then 16, and 8
            // becomes 15 then 16; below 8 the minimum of 8 is kept.
            initialCapacity |= (initialCapacity >>>  1);
            initialCapacity |= (initialCapacity >>>  2);
            initialCapacity |= (initialCapacity >>>  4);
            initialCapacity |= (initialCapacity >>>  8);
            initialCapacity |= (initialCapacity >>> 16);
            initialCapacity++;

            if (initialCapacity < 0) {   // Too many elements, must back off
                initialCapacity >>>= 1;
            }
        }
        elements = (E[]) new Object[initialCapacity];
    }


    private void doubleCapacity() {
        int p = head;
        int n = elements.length;
        // Unrolls the ring into an array twice as long, the part from head first, so the elements
        // keep their order from index 0 and tail becomes the old length.
        int r = n - p; // number of elements to the right of p
        int newCapacity = n << 1;
        if (newCapacity < 0)
            throw new IllegalStateException("Sorry, deque too big");
        Object[] a = new Object[newCapacity];
        System.arraycopy(elements, p, a, 0, r);
        System.arraycopy(elements, 0, a, r, p);
        elements = (E[])  a;
        head = 0;
        tail = n;
    }

    public void addLast(E e) {
        if (e == null)
            throw new NullPointerException("e == null");
        elements[tail] = e;
        if ( (tail = (tail + 1) & (elements.length - 1)) == head)
            doubleCapacity();
    }

    public boolean offer(E e) {
        return offerLast(e);
    }
    public boolean push(E e) {
        addFirst(e);
        return true;
    }

    public void addFirst(E e) {
        if (e == null)
            throw new NullPointerException("e == null");
        elements[head = (head - 1) & (elements.length - 1)] = e;
        if (head == tail)
                doubleCapacity();
    }

    public E pollLast() {
        int t = (tail - 1) & (elements.length - 1);
        E result = elements[t];
        if (result == null)
            return null;
        elements[t] = null;
        tail = t;
        return result;
    }

    public int size() {
        // Masking handles wrap-around: with 16 slots, head 14 and tail 2, (2 - 14) & 15 gives 4.
        return (tail - head) & (elements.length - 1);
    }

    public E pollFirst() {
        int h = head;
        E result = elements[h]; // Element is null if deque empty
        if (result == null)
            return null;
        elements[h] = null;     // Must null out slot
        head = (h + 1) & (elements.length - 1);
        return result;
    }

    public E poll() {
        return pollFirst();
    }


    public boolean offerLast(E e) {
        addLast(e);
        return true;
    }
}
