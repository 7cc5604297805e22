package com.cynedor.episode;

/**
 * The video catalogue's flag that the frame, the list windows and the search
 * tasks read where their flow branches; 0 in a normal run.
 */
class Session
{
	private static int mode = 0;

	static int getMode() { return mode; }
}
