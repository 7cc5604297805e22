package com.cynedor.episode;

/**
 * The video catalogue's flag that the frame, the list windows and the search
 * tasks read where their flow branches; 0 in a normal run.
 */
class Session
{
	/**
	 * Only read through the getters below; nothing in this class changes any of these values.
	 */
	private static int mode = 0;
	// the other flags, each its own, with the value its readers need
	private static int flag = 1, flowFlag = 1, initMode = 1, guardFlag = 0;

	static int getMode() { return mode; }

	static int getFlag() { return flag; }

	static int getFlowFlag() { return flowFlag; }

	static int getInitMode() { return initMode; }

	static int getGuardFlag() { return guardFlag; }
}
