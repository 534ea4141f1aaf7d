// Stand-in for the billing inventory: the store stand-in owns nothing, so it is always empty.
package com.BeldeFen.util;

public class Inventory {
}
