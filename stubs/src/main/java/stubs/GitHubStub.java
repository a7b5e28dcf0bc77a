/*
 * Runs an HTTP server on localhost that makes a bare Git repository for each POST to a path ending
 * in /user/repos.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.json.Json;
import javax.json.JsonObject;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;

/**
 * Stand-in for the GitHub API, which can't be had here. It serves the one call that GitHubProvider
 * makes, POST [/api/v3]/user/repos: it makes a real bare repository [folder]/[name].git and answers
 * with that repository's JSON. Start: java stubs.GitHubStub [port, 8089] [folder, /tmp/github-stub]
 */
public class GitHubStub {

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, new File(args.length > 1 ? args[1] : "/tmp/github-stub"));
	}

	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			try {
				if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().endsWith("/user/repos")) {
					answer(exchange, 404, "{\"message\":\"Not Found\"}");
					return;
				}
				String name = Json.createReader(exchange.getRequestBody()).readObject().getString("name");
				File repo = new File(folder, name + ".git");
				if (repo.exists()) {
					answer(exchange, 422, "{\"message\":\"name already exists on this account\"}");
					return;
				}
				Git.init().setBare(true).setDirectory(repo).call().close();
				// clone_url is a local folder path, unlike GitHub's https URL, and no
				// authentication is required.
				JsonObject json = Json.createObjectBuilder().add("name", name)
						.add("clone_url", repo.getAbsolutePath()).build();
				answer(exchange, 201, json.toString());
			} catch (GitAPIException | RuntimeException e) {
				answer(exchange, 400, Json.createObjectBuilder().add("message", String.valueOf(e.getMessage())).build().toString());
			}
		});
		server.start();
		return server;
	}

	static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
