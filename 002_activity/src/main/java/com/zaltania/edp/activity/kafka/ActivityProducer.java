/*
 * Publishes activity records as JSON strings to the activityTopic Kafka topic. init must run
 * before send, because send builds its producer from the config that init sets. Each send opens a
 * producer, sends one message and closes it. main builds a Spring context, fills a sample record
 * with every field set and sends it once.
 */
package com.zaltania.edp.activity.kafka;

import com.insightlake.edp.db.dto.DbActivity;
import com.zaltania.edp.activity.ActivityJSONConverter;
import com.zaltania.edp.activity.elastic.SimpleActivity;

import java.util.Date;
import java.util.Properties;

import kafka.javaapi.producer.Producer;
import kafka.producer.KeyedMessage;
import kafka.producer.ProducerConfig;

import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ActivityProducer {

	public final static String TOPIC_PRODUCER = "activityTopic";

	/**
	 * The broker address comes from the kafka.broker system property and falls back to the given
	 * default when that property is unset.
	 */
	private String brokerHost = System.getProperty("kafka.broker", "broker.example:9092");
	private ProducerConfig config = null;

	/**
	 * Sends one sample record, with every setter given a value, so the consumer side can be tried
	 * end to end.
	 */
	@SuppressWarnings("resource")
	public static void main(String[] args) {
		new ClassPathXmlApplicationContext("/application-context-activity.xml");
		ActivityProducer producer = new ActivityProducer();
		producer.init();

		DbActivity activity = new SimpleActivity();
		activity.setId(1l);
		activity.setClient("ClientTest");
		activity.setDay(1);
		activity.setActivity("some test details");
		activity.setSession("flowtest");
		activity.setSource("source test");
		activity.setTimestamp(new Date());
		activity.setType("1");
		activity.setApp("any app");
		activity.setCity("city");
		activity.setCountry("country");
		activity.setProperties("any");
		activity.setRegion("region");
		activity.setState("state");
		activity.setSystem("system");
		activity.setTags("tags");
		activity.setUser("temp user");
		activity.setZip("zip");

		// send the JSON message to Kafka Topic
		producer.send(activity);
	}

	/**
	 * StringEncoder sends the JSON as plain strings, and acks of 1 makes a send wait for the
	 * partition leader's acknowledgement only.
	 */
	public void init() {
		Properties props = new Properties();
		props.put("metadata.broker.list", brokerHost);
		props.put("serializer.class", "kafka.serializer.StringEncoder");
		props.put("request.required.acks", "1");
		config = new ProducerConfig(props);
	}

	public void send(DbActivity activity) {
		String jsonActivity = ActivityJSONConverter.convertToJSON(activity);

		// sends the message to the Kafka topic
		Producer<String, String> producer = new Producer<String, String>(config);
		KeyedMessage<String, String> data = new KeyedMessage<String, String>(
				TOPIC_PRODUCER, jsonActivity);
		// The finally block closes the per-call producer even if sending throws. The message
		// carries no key.
		try {
			producer.send(data);
		} finally {
			producer.close();
		}
	}

}
