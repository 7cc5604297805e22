/*
 * Refreshes a template view: compute expands the template with the worker's tag and writes it into
 * the editor, then finish attaches a playback panel if the template holds a timer. The panel is
 * made once and stored on the view, going to the top area for a top timer, else the bottom area;
 * top wins when both exist.
 */
package com.cynedor.i.playback;

import com.cynedor.core.ControlledWorker;

class TemplateUpdater extends ControlledWorker {
	
	
	TemplateUpdater(TemplateView owner) {
		super();
		this.owner = owner;
	}
	
	final TemplateView owner;
	
	
	
	
	@Override
	public Object compute() {
		// The tag is cast to String, so a tag of any other type throws ClassCastException here.
		TemplateView.getEditor(owner).setText(TemplateView.getTemplate(owner).expandTemplate((String) getTag()));
		return null;
		
	}

	@Override
	public void finish() {
		
		if (TemplateView.getTemplate(owner).doesTemplateContainTopTimer()) {
			
			if (TemplateView.getPlaybackPanel(owner)==null) {
				
				TemplateView.setPlaybackPanel(owner,new PlaybackPanel());
				TemplateView.getTopArea(owner).add(strings[0],TemplateView.getPlaybackPanel(owner));
				// validate re-lays out the view after the new child is added, and only runs on
				// first creation.
				owner.validate();
				
			}
			
			// Tracks are pushed on every run, so an existing panel is updated rather than rebuilt.
			TemplateView.getPlaybackPanel(owner).setTracks(owner.getTracks());
			
		}
		else if (TemplateView.getTemplate(owner).doesTemplateContainBottomTimer()) {
			
			if (TemplateView.getPlaybackPanel(owner)==null) {
				
				TemplateView.setPlaybackPanel(owner,new PlaybackPanel());
				TemplateView.getBottomArea(owner).add(strings[1],TemplateView.getPlaybackPanel(owner));
				owner.validate();
				
			}
			
			TemplateView.getPlaybackPanel(owner).setTracks(owner.getTracks());
			
		}
		// Scrolls the editor back to the start after the new text, whether or not a panel was
		// added.
		TemplateView.getEditor(owner).setCaretPosition(0);
	}
	
	/**
	 * Layout constraint names: index 0 is used with the top area, index 1 with the bottom area.
	 */
	private static final String[] strings;
	static {
		// the strings are stored XOR-encoded, each following chunk preceded by its length
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = 5;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int m = 0;
			do {
				int key;
				switch (m % 7) {
					case 0:
						key = 22;
						break;
					case 1:
						key = 100;
						break;
					case 2:
						key = 8;
						break;
					case 3:
						key = 105;
						break;
					case 4:
						key = 59;
						break;
					case 5:
						key = 87;
						break;
					default:
						key = 76;
						break;
				}
				chars[m] = (char) (chars[m] ^ (9 ^ key));
				m++;
			} while (m < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			break;
		}
		strings = decoded;
	}

}
