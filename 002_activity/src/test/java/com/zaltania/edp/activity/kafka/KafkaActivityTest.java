package com.zaltania.edp.activity.kafka;

import com.insightlake.edp.db.dto.DbActivity;
import com.zaltania.edp.activity.ActivityTestBase;
import com.zaltania.edp.activity.KafkaAdapter;
import com.zaltania.edp.activity.elastic.SimpleActivity;

import java.sql.Timestamp;
import java.util.Date;

import org.junit.Test;

/**
 * Runs against the ZooKeeper and Kafka broker on this machine.
 */
public class KafkaActivityTest extends ActivityTestBase {

	@Test(timeout = 120000)
	public void publishedActivitiesAreConsumedAndStored() throws Exception {
		Timestamp start = new Timestamp(System.currentTimeMillis() - 1000);
		System.setProperty("kafka.broker", "localhost:9092");
		ActivityConsumer.main(new String[0]);

		KafkaAdapter adapter = new KafkaAdapter();
		adapter.init();
		DbActivity activity = new SimpleActivity();
		activity.setActivity(marker);
		activity.setType("DB_QUERY");
		// The consumer starts at the end of the topic once it has joined its group: send until both arrive.
		while (count(marker) == 0 || db.queryForObject("SELECT COUNT(*) FROM db_activity WHERE session = 'flowtest' AND timestamp >= ?",
				Integer.class, start) == 0) {
			ActivityProducer.main(new String[0]);
			adapter.send(ActivityProducer.TOPIC_PRODUCER, activity);
			Thread.sleep(1000);
		}
	}
}
