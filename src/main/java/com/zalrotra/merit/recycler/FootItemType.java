/*
 * Empty subtype of ItemType; an implementing item is marked only by type.
 */
package com.zalrotra.merit.recycler;

public interface FootItemType extends  ItemType {

}
