/*
 * Stand-in for the Baidu map SDK's OverlayOptions (a map renderer that can't be had here): what an
 * overlay is made from.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
