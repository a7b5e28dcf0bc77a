/*
 * Sends activity records to an Elasticsearch server over HTTP as the activity store behind the
 * DbActivityService interface. A call to save turns the record into a JSON POST request through
 * makeRequest and runs it on a short-lived HTTP client. The target address comes from the
 * Elasticsearch connection settings on each call, and the record's timestamp picks a per-day path
 * segment. No state is kept between calls.
 */
package com.zaltania.edp.activity.elastic;

import com.insightlake.edp.db.dto.DbActivity;
import com.insightlake.edp.db.service.DbActivityService;
import com.zaltania.edp.activity.ActivityJSONConverter;
import com.zaltania.edp.activity.ActivityManagerFactory;
import com.zaltania.edp.activity.ConfigSystems;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Optional;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Example;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

public class ElasticActivityDao implements DbActivityService {

	private static final Logger LOGGER = LoggerFactory.getLogger(ElasticActivityDao.class);

	protected HttpPost makeRequest(DbActivity activity) {
		ConfigSystems.ConfigSystemItem config = ConfigSystems.getConnectionConfig(ActivityManagerFactory.ActivitySystem.ElasticSearch);
		// A new SimpleDateFormat per call keeps this free of the shared-state problems of that
		// class when save runs on several threads.
		String insertUrl = "http://" + config.getUrl() + "/" + config.getGroup() + "/"
				+ new SimpleDateFormat("yyyyMMdd").format(activity.getTimestamp()) + "/" + "_create";

		HttpPost request = new HttpPost(insertUrl);
		StringEntity entity = new StringEntity(ActivityJSONConverter.convertToJSON(activity), "UTF-8");
		entity.setContentType("application/json");
		request.setEntity(entity);

		return request;
	}

	@Override
	public List<DbActivity> findAll(Sort sort) {
		return null;
	}

	@Override
	public List<DbActivity> findAllById(Iterable<Long> ids) {
		return null;
	}

	@Override
	public <S extends DbActivity> List<S> saveAll(Iterable<S> entities) {
		return null;
	}

	public void flush() {
	}

	@Override
	public <S extends DbActivity> S saveAndFlush(S entity) {
		return null;
	}

	public void deleteInBatch(Iterable<DbActivity> entities) {
	}

	public void deleteAllInBatch() {
	}

	@Override
	public DbActivity getOne(Long id) {
		return null;
	}

	@Override
	public <S extends DbActivity> List<S> findAll(Example<S> example) {
		return null;
	}

	@Override
	public <S extends DbActivity> List<S> findAll(Example<S> example, Sort sort) {
		return null;
	}

	public Page<DbActivity> findAll(Pageable pageable) {
		return null;
	}

	/**
	 * Opens a default client, sends the request and closes the response and then the client, even
	 * when an error occurs. The status line is only logged at debug level and never checked. An
	 * IOException is logged and swallowed. The same entity object is returned in every case, so
	 * the return value does not show whether the server stored it.
	 */
	@Override
	public <S extends DbActivity> S save(S entity) {
		// makeRequest runs inside the resource list, so if it throws, the client already opened is
		// still closed and the exception reaches the caller.
		try (CloseableHttpClient client = HttpClients.createDefault();
				CloseableHttpResponse response = client.execute(makeRequest(entity))) {
			LOGGER.debug("ElasticSearch answered " + response.getStatusLine());
		} catch (IOException e) {
			LOGGER.error("Activity not sent to ElasticSearch", e);
		}
		return entity;
	}

	@Override
	public Optional<DbActivity> findById(Long id) {
		return null;
	}

	@Override
	public boolean existsById(Long id) {
		return false;
	}

	public long count() {
		return 0;
	}

	@Override
	public void deleteById(Long id) {
	}

	public void deleteAll(Iterable<? extends DbActivity> entities) {
	}

	public void deleteAll() {
	}

	public <S extends DbActivity> Optional<S> findOne(Example<S> example) {
		return null;
	}

	public <S extends DbActivity> Page<S> findAll(Example<S> example, Pageable pageable) {
		return null;
	}

	public <S extends DbActivity> long count(Example<S> example) {
		return 0;
	}

	public <S extends DbActivity> boolean exists(Example<S> example) {
		return false;
	}

	public DbActivity findById(long id) {
		return null;
	}

	@Override
	public List<DbActivity> findAll() {
		return null;
	}

	@Override
	public void delete(DbActivity entity) {
	}

}
