package com.cynedor.ui2;

/** Waits a moment (as FocusDelayTask does) before giving a notice dialog's default button the focus. */
class NoticeFocusTask extends FocusDelayTask {
	final NoticeDialog notice;

	NoticeFocusTask(NoticeDialog owner) {
		// The base gets no component; focus() moves the focus to the notice dialog's default
		// button instead.
		super(null);
		this.notice = owner;
	}

	@Override
	public void focus() {
		notice.focusDefault();
	}
}
