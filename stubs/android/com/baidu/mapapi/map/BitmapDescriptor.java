/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor (a map renderer that can't be had here): an icon
 * that a marker would show.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
