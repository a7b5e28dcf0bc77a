/*
 * Runs as a standalone process that reads JSON activity messages from a Kafka topic through the
 * ZooKeeper-based high-level consumer. Each message is passed to the activityManager bean. main
 * creates the Spring context, reads the Kafka connection settings and starts this thread. run then
 * calls consume, which handles messages one at a time from a single stream.
 */
package com.zaltania.edp.activity.kafka;

import com.insightlake.edp.db.dto.DbActivity;
import com.zaltania.edp.activity.ActivityJSONConverter;
import com.zaltania.edp.activity.ActivityManager;
import com.zaltania.edp.activity.ActivityManagerFactory;
import com.zaltania.edp.activity.ConfigSystems;
import com.zaltania.edp.activity.utils.SpringUtils;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.json.Json;
import javax.json.JsonException;
import javax.json.JsonObject;
import javax.json.JsonReader;

import kafka.consumer.Consumer;
import kafka.consumer.ConsumerConfig;
import kafka.consumer.ConsumerIterator;
import kafka.consumer.KafkaStream;
import kafka.javaapi.consumer.ConsumerConnector;
import kafka.message.MessageAndMetadata;

import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ActivityConsumer extends Thread {

	private ConsumerConnector consumerConnector;
	private String topic;

	/**
	 * The Spring context is created before the consumer starts, so the activityManager bean can be
	 * looked up when messages arrive.
	 */
	public static void main(String[] args) {
		new ClassPathXmlApplicationContext(
				"/application-context-activity.xml");

		ConfigSystems.ConfigSystemItem config = ConfigSystems
				.getConnectionConfig(ActivityManagerFactory.ActivitySystem.Kafka);

		ActivityConsumer consumer = new ActivityConsumer(config.getUrl(),
				config.getGroup(), config.getTopic());

		consumer.start();
	}

	@Override
	public void run() {
		super.run();
		consume();
	}

	/**
	 * serverURL goes to zookeeper.connect, not to a broker list, and group.id decides which
	 * consumers share the topic's messages.
	 */
	public ActivityConsumer(String serverURL, String group, String topic) {
		Properties properties = new Properties();
		properties.put("zookeeper.connect", serverURL);
		properties.put("group.id", group);

		ConsumerConfig consumerConfig = new ConsumerConfig(properties);

		this.topic = topic;
		this.consumerConnector = Consumer
				.createJavaConsumerConnector(consumerConfig);
	}

	public void consume() {
		Map<String, Integer> topicCountMap = new HashMap<String, Integer>();

		// Asking for one stream means the returned list holds exactly one entry, which is why
		// get(0) below takes the only stream.
		topicCountMap.put(topic, 1);

		Map<String, List<KafkaStream<byte[], byte[]>>> consumerMap = consumerConnector
				.createMessageStreams(topicCountMap);

		KafkaStream<byte[], byte[]> stream = consumerMap.get(topic).get(0);
		ConsumerIterator<byte[], byte[]> iterator = stream.iterator();

		// The loop ends only when the iterator reports no further message, so this method normally
		// occupies the thread for its whole life.
		while (iterator.hasNext()) {
			MessageAndMetadata<byte[], byte[]> messageAndMetadata = iterator.next();

			String jsonStr = new String(messageAndMetadata.message());
			JsonReader reader = Json.createReader(new StringReader(jsonStr));
			JsonObject json;
			// A message that is not a JSON object is reported and skipped, so the thread goes on
			// with the next one.
			try {
				json = reader.readObject();
			} catch (JsonException e) {
				e.printStackTrace();
				continue;
			}

			DbActivity activity = ActivityJSONConverter.convertFromJSON(json);
			getActivityManager().logActivity(activity);
		}
	}

	/**
	 * The bean is fetched again for every message instead of being kept in a field.
	 */
	private ActivityManager getActivityManager() {
		return SpringUtils.getBean("activityManager", ActivityManager.class);
	}

}
