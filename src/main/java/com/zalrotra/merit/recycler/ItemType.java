/*
 * Empty root type for the items held in a TypeRecyclerAdapter list.
 */
package com.zalrotra.merit.recycler;

public interface ItemType {

}
