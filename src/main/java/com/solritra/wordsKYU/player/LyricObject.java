/*
 * Holds one lyric line's text together with its begin, end and timeline values.
 */
package com.solritra.wordsKYU.player;

public class LyricObject {
	public int begintime;
	public int endtime;
	public int timeline;
	public String lrc;
}
