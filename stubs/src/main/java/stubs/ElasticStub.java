/*
 * Runs an HTTP server on localhost that stores posted documents per index in memory and lists them
 * on search.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;

/**
 * Stand-in for an ElasticSearch server with mapping types, which no served package runs here. It
 * keeps, in memory, each JSON document posted to /[index]/[type]/_create, and GET /[index]/_search
 * returns the documents of that index as hits. Start: java stubs.ElasticStub [port, 9200]
 */
public class ElasticStub {

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 9200);
	}

	public static HttpServer start(int port) throws IOException {
		Map<String, List<JsonObject>> indices = new ConcurrentHashMap<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
			String method = exchange.getRequestMethod();
			try {
				if ("POST".equals(method) && path.length == 3 && "_create".equals(path[2])) {
					List<JsonObject> docs = indices.computeIfAbsent(path[0], k -> new ArrayList<>());
					JsonObject hit;
					synchronized (docs) {
						hit = Json.createObjectBuilder().add("_index", path[0]).add("_type", path[1])
								.add("_id", String.valueOf(docs.size() + 1))
								.add("_source", Json.createReader(exchange.getRequestBody()).readObject()).build();
						docs.add(hit);
					}
					GitHubStub.answer(exchange, 201, Json.createObjectBuilder(hit).remove("_source").add("result", "created").build().toString());
				} else if ("GET".equals(method) && path.length == 2 && "_search".equals(path[1]) && indices.containsKey(path[0])) {
					JsonArrayBuilder hits = Json.createArrayBuilder();
					List<JsonObject> docs = indices.get(path[0]);
					synchronized (docs) {
						// Returns every document, ignoring any query, unlike Elasticsearch, which
						// returns ten hits by default, each with a _score.
						docs.forEach(hits::add);
					}
					GitHubStub.answer(exchange, 200, Json.createObjectBuilder().add("hits", Json.createObjectBuilder()
							.add("total", docs.size()).add("hits", hits)).build().toString());
				} else {
					GitHubStub.answer(exchange, 404, "{\"error\":\"no such index or action\"}");
				}
			} catch (RuntimeException e) {
				GitHubStub.answer(exchange, 400, Json.createObjectBuilder().add("error", String.valueOf(e.getMessage())).build().toString());
			}
		});
		server.start();
		return server;
	}
}
