package com.cynedor.ui2;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;

import com.cynedor.core.LogConfig;

/**
 * Answers the web server's requests: the first part of the path is the
 * catalogue key, which picks the published catalogue, the second the key of a
 * record (ISBN, catalogue number), whose values are answered.
 */
class RequestHandler extends AbstractHandler {
	final WebServer owner;

	RequestHandler(WebServer owner) {
		this.owner = owner;
	}

	/**
	 * Synchronized because every request opens and resets the one shared item source.
	 */
	@Override
	public synchronized void handle(String target, Request baseRequest, HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// The target "/cat/978" gives catalogue key "cat" and record key "978". Without a second
		// slash the record key stays "".
		String key = target.startsWith("/") ? target.substring(1) : target;
		String recordKey = "";
		int slash = key.indexOf('/');
		if (slash >= 0) {
			recordKey = key.substring(slash + 1);
			key = key.substring(0, slash);
		}
		LogConfig.rootLogger.debug(request.getMethod() + " " + target);
		ItemSource host = WebServer.getHost(owner);
		try {
			host.find(key);
			MediaCache store = host.current();
			MediaObject record = store == null ? null : store.find(recordKey);
			// Marked handled before answering, so no other handler answers this request, not even
			// a 404.
			baseRequest.setHandled(true);
			if (record == null) {
				// No store for the catalogue key, or no record for the record key: 404.
				response.sendError(HttpServletResponse.SC_NOT_FOUND, "not found");
				return;
			}
			response.setStatus(HttpServletResponse.SC_OK);
			response.setContentType("text/plain; charset=UTF-8");
			PrintWriter out = response.getWriter();
			// One "name=value" line per field, in the store's field order.
			String[] fields = store.getFieldNames(false);
			for (int i = 0; i < fields.length; i++) {
				out.println(fields[i] + "=" + record.getFormattedColumnValue(fields[i]));
			}
		} finally {
			// closes the catalogue, so that the next request opens the one published then
			host.reset();
		}
	}
}
