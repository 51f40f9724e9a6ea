/*
 * Adds no members to ItemType; it tags an item by type only.
 */
package com.zalrotra.merit.recycler;

public interface BodyItemType extends  ItemType {

}
