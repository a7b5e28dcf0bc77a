package com.zaltania.edp.activity.kafka;

import static org.junit.Assert.assertTrue;

import com.insightlake.edp.db.dto.DbActivity;
import com.sun.management.UnixOperatingSystemMXBean;
import com.zaltania.edp.activity.ActivityTestBase;
import com.zaltania.edp.activity.KafkaAdapter;
import com.zaltania.edp.activity.elastic.SimpleActivity;

import java.lang.management.ManagementFactory;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Properties;

import kafka.javaapi.producer.Producer;
import kafka.producer.KeyedMessage;
import kafka.producer.ProducerConfig;

import org.junit.Test;

/**
 * Runs against the ZooKeeper and Kafka broker on this machine.
 */
public class KafkaActivityTest extends ActivityTestBase {

	private final DbActivity activity = new SimpleActivity();

	public KafkaActivityTest() {
		System.setProperty("kafka.broker", "localhost:9092");
		activity.setActivity(marker);
		activity.setType("DB_QUERY");
	}

	@Test(timeout = 120000)
	public void publishedActivitiesAreConsumedAndStored() throws Exception {
		Timestamp start = new Timestamp(System.currentTimeMillis() - 1000);
		ActivityConsumer.main(new String[0]);

		KafkaAdapter adapter = new KafkaAdapter();
		adapter.init();
		Properties props = new Properties();
		props.put("metadata.broker.list", "localhost:9092");
		props.put("serializer.class", "kafka.serializer.StringEncoder");
		Producer<String, String> other = new Producer<String, String>(new ProducerConfig(props));
		// The consumer starts at the end of the topic once it has joined its group: send until both arrive,
		// each after a message that is not an activity, and the adapter's twice, so that one such message is read.
		while (count(marker) < 2 || db.queryForObject("SELECT COUNT(*) FROM db_activity WHERE session = 'flowtest' AND timestamp >= ?",
				Integer.class, start) == 0) {
			other.send(new KeyedMessage<String, String>(ActivityProducer.TOPIC_PRODUCER, "not json"));
			ActivityProducer.main(new String[0]);
			adapter.send(ActivityProducer.TOPIC_PRODUCER, activity);
			Thread.sleep(1000);
		}
		other.close();
	}

	@Test
	public void sendingReleasesTheBrokerConnections() {
		KafkaAdapter adapter = new KafkaAdapter();
		adapter.init();
		ActivityProducer producer = new ActivityProducer();
		producer.init();
		UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		long open = os.getOpenFileDescriptorCount();
		for (int i = 0; i < 20; i++) {
			adapter.send(ActivityProducer.TOPIC_PRODUCER, activity);
			producer.send(activity);
		}
		assertTrue(os.getOpenFileDescriptorCount() < open + 20);
	}
}
