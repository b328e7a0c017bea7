/*
 * Stand-in for the Baidu map SDK's Marker (a map renderer that can't be had here): an icon at a point.
 */
package com.baidu.mapapi.map;

public class Marker extends Overlay {
}
