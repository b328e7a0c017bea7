/*
 * Stand-in for the Baidu map SDK's Overlay (a map renderer that can't be had here): a thing on the
 * map; the stand-in map shows none, so removing it changes nothing.
 */
package com.baidu.mapapi.map;

public class Overlay {
    public void remove() {
    }
}
