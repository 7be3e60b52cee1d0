/*
 * Doubly linked list bounded by two sentinel MethHeader nodes, so insertion and removal never test
 * for null neighbours; size counts only real entries.
 */
package com.syrerio.core.orb;

/**
 * Doubly linked list of MethHeader entries held between two sentinel nodes.
 */
public class LinkedList
{
  private final static String COPYRIGHT =
    "\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS\n\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n";
  MethHeader start = null;
  MethHeader end = null;
  int size = 0;

  public LinkedList()
  {
    start = new MethHeader();
    end=new MethHeader();
    start.next = end;
    end.prev = start;
  }

  final void addLast(MethHeader h)
  {
    h.prev = end.prev;
    h.next = end;
    end.prev.next=h;
    end.prev = h;
    size++;
  }

  /**
   * Unlinks h without clearing its own links; h must belong to this list.
   */
  final void remove(MethHeader h)
  {
    h.prev.next=h.next;
    h.next.prev = h.prev;
    size--;
  }

  /**
   * The caller must ensure the list is not empty.
   */
  final MethHeader removeFirst()
  {
    MethHeader h = start.next;
    remove(h);
    return h;
  }
}
