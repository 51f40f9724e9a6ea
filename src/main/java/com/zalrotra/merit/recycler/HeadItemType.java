/*
 * Adds nothing to ItemType; it serves purely as a type tag.
 */
package com.zalrotra.merit.recycler;

public interface HeadItemType extends  ItemType {

}
