// Stand-in for AMap search's PoiItemDetail: the type of a place-detail answer; the POI search
// stand-in runs no detail search, so none is ever made.
package com.amap.api.services.poisearch;

public class PoiItemDetail {

}
