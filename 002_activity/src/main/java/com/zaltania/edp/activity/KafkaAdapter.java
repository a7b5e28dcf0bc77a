/*
 * Publishes an activity as JSON text to a Kafka topic through the kafka.javaapi producer. init
 * must run first to build the producer configuration for the fixed broker address. send creates a
 * producer for each message and closes it in the finally block, even when sending fails.
 */
package com.zaltania.edp.activity;

import com.insightlake.edp.db.dto.DbActivity;

import java.util.Properties;

import kafka.javaapi.producer.Producer;
import kafka.producer.KeyedMessage;
import kafka.producer.ProducerConfig;

public class KafkaAdapter {

	private String brokerHost = "127.0.0.1:9092";
	private ProducerConfig config = null;

	public void init() {
		Properties props = new Properties();
		props.put("metadata.broker.list", brokerHost);
		props.put("serializer.class", "kafka.serializer.StringEncoder");
		// With acks set to "1", a send waits only for the partition leader to acknowledge.
		props.put("request.required.acks", "1");
		config = new ProducerConfig(props);
	}

	public void send(String topic, DbActivity activity) {
		String jsonActivity = ActivityJSONConverter.convertToJSON(activity);
		Producer<String, String> producer = new Producer<String, String>(config);
		KeyedMessage<String, String> data = new KeyedMessage<String, String>(topic, jsonActivity);
		try {
			producer.send(data);
		} finally {
			producer.close();
		}
	}

}
