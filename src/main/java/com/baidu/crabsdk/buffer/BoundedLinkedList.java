package com.baidu.crabsdk.buffer;

import java.util.Iterator;
import java.util.LinkedList;

// Drops the oldest element once the list holds capacity elements.
public final class BoundedLinkedList<E> extends LinkedList<E> {
   private final int capacity;

   public BoundedLinkedList(int capacity) {
      this.capacity = capacity;
   }

   @Override
   public final void add(int index, E element) {
      // One element is dropped per add, so the size stays at capacity. The drop happens before the
      // insert, so index refers to the shortened list. Example: capacity 3, [a,b,c], add(1,x)
      // gives [b,x,c]; add(3,x) appends: [b,c,x].
      if(size() == capacity) {
         removeFirst();
      }
      super.add(Math.min(index, size()), element);
   }

   @Override
   public final boolean add(E element) {
      if(size() == capacity) {
         removeFirst();
      }
      return super.add(element);
   }

   @Override
   public final String toString() {
      // Elements are joined with no separator, and a null element throws NullPointerException.
      StringBuilder ret = new StringBuilder();
      Iterator<E> iterator = this.iterator();
      while(iterator.hasNext()) {
         E element = iterator.next();
         ret.append(element.toString());
      }
      return ret.toString();
   }
}
