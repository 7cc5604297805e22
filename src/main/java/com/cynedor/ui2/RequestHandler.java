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
 * catalogue key, which picks the published catalogue.
 */
class RequestHandler extends AbstractHandler {
	final WebServer owner;

	RequestHandler(WebServer owner) {
		this.owner = owner;
	}

	@Override
	public void handle(String target, Request baseRequest, HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		String key = target.startsWith("/") ? target.substring(1) : target;
		int slash = key.indexOf('/');
		if (slash >= 0) {
			key = key.substring(0, slash);
		}
		LogConfig.rootLogger.debug(request.getMethod() + " " + target);
		MediaCache store = WebServer.getHost(owner).find(key);
		baseRequest.setHandled(true);
		if (store == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, key);
			return;
		}
		response.setStatus(HttpServletResponse.SC_OK);
		response.setContentType("text/html; charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.println("<html><head><title>" + store.getTitle() + "</title></head><body>");
		out.println("<h1>" + store.getTitle() + "</h1>");
		out.println("<p>" + store.getSubtitle() + "</p>");
		out.println("</body></html>");
	}
}
