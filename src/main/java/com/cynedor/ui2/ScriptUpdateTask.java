package com.cynedor.ui2;

import java.util.Hashtable;

import org.python.core.PyObject;
import org.python.util.PythonInterpreter;

import com.cynedor.history.PageState;
import com.cynedor.ui.SelectableList;
import com.cynedor.ui.SelectionListener;

/**
 * Fills records from web sites: the site script gets a fresh record
 * as "item", leaves what it found as "result" and the record it
 * stored as "id"; "apply" applies a result to a record.
 * BookUpdateTask and UpdateTaskImpl give the record type.
 */
public abstract class ScriptUpdateTask extends UpdateTask {

	private final Class itemClass;

	protected ScriptUpdateTask(SelectionListener listener, Class itemClass) {
		super(listener);
		this.itemClass = itemClass;
	}

	/** @return a fresh record for the site script */
	protected abstract MediaObject createItem();

	public void prepare(PropertyIndex project, SelectableList updateList, boolean firstFlag, boolean secondFlag, SelectionListener listener) {
		Hashtable scriptTable = new Hashtable();
		// Script options: "keep" keeps a record's existing values when a result is applied, and
		// "images" is passed on to the script as given.
		scriptTable.put("keep", Boolean.valueOf(firstFlag));
		scriptTable.put("images", Boolean.valueOf(secondFlag));
		updateList(project, updateList, scriptTable, listener);
	}

	public PythonInterpreter runScript(PythonInterpreter interpreter, String project, String pagePath) {
		if (interpreter == null)
			interpreter = new PythonInterpreter();
		MediaObject item = createItem();
		// The fresh record carries the page path as its source and is flagged as script input.
		item.setSource(pagePath);
		item.setScraperInput(true);
		interpreter.set("item", item);
		interpreter.set("script", project);
		interpreter.set("page", page);
		return interpreter;
	}

	/** The record the script stored ("id") is the one the result applies to. */
	protected void onScriptDone(PythonInterpreter interpreter) {
		// Keeps the id the script stored, or -1 if it stored none. processScript applies the
		// result to this record, so this must run first.
		timestamp = readStamp(interpreter);
	}

	protected MediaObject getResult(PythonInterpreter interpreter) {
		return (MediaObject) interpreter.get("result", itemClass);
	}

	protected long readStamp(PythonInterpreter interpreter) {
		PyObject id = interpreter.get("id");
		// -1 when the script set no "id".
		return id == null ? -1 : id.asLong();
	}

	protected void applyResult(long timestamp, PythonInterpreter interpreter, boolean keepExisting) {
		// "id" and "keep" are set first, because the apply call reads them from the interpreter.
		interpreter.set("id", new Long(timestamp));
		interpreter.set("keep", Boolean.valueOf(keepExisting));
		interpreter.exec("apply(id, keep)");
	}

	protected boolean processScript(String isbnString, Hashtable scriptTable, PythonInterpreter interpreter) {
		// No "result" from the script means nothing is applied and false is returned.
		if (getResult(interpreter) == null)
			return false;
		interpreter.set("isbn", isbnString);
		interpreter.set("images", scriptTable.get("images"));
		// "keep" must hold a Boolean, as prepare() puts it.
		applyResult(timestamp, interpreter, ((Boolean) scriptTable.get("keep")).booleanValue());
		return true;
	}

	/** Reads the shown list again from the store and selects the updated record. */
	protected void updateRow(AppContext session, long time) {
		session.refresh();
		PageState state = (PageState) session.getHistory().current();
		Object view = session.getResultPanel();
		// Only a ReaderView with a current history state is marked dirty and told which record
		// changed. Otherwise only the refresh happens.
		if (state != null && view instanceof ReaderView) {
			state.dirty = true;
			state.timestamp = time;
			((ReaderView) view).setListener(state);
		}
	}

	protected PropertyIndex createIndex() {
		return new PropertyIndex(messages.getString("lookup.sites", ""));
	}
}
