/*
 * When run, moves focus to the file combo of the owner frame's help window.
 */
package com.cynedor.episode;

class SeasonRefreshTask implements Runnable
{
	final MainFrame owner;

	SeasonRefreshTask( MainFrame owner )
	{
		super();
		this.owner = owner;
	}

	@Override
	public void run()
	{
		MainFrame.getHelpWindow(owner).focusFileCombo();
	}
}
