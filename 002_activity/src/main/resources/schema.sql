-- The tables of the activity store, on MariaDB; 003_config reads config_properties too.
CREATE TABLE IF NOT EXISTS db_activity (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	DTYPE VARCHAR(31) NOT NULL,
	client VARCHAR(255),
	activity TEXT,
	day INT,
	session VARCHAR(255),
	source VARCHAR(255),
	timestamp DATETIME(3),
	type VARCHAR(255),
	app VARCHAR(255),
	city VARCHAR(255),
	country VARCHAR(255),
	properties TEXT,
	region VARCHAR(255),
	state VARCHAR(255),
	system VARCHAR(255),
	tags VARCHAR(255),
	user VARCHAR(255),
	zip VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS db_audit_activity (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	app VARCHAR(255),
	timestamp DATETIME(3),
	system VARCHAR(255),
	country VARCHAR(255),
	state VARCHAR(255),
	city VARCHAR(255),
	zip VARCHAR(255),
	user VARCHAR(255),
	type VARCHAR(255),
	activity TEXT,
	bytesreceived BIGINT,
	bytestransfered BIGINT,
	duration BIGINT,
	starttime VARCHAR(255),
	endtime VARCHAR(255),
	modifiedquery TEXT,
	origquery TEXT,
	queryType VARCHAR(255),
	dataLocation VARCHAR(255),
	dataStore VARCHAR(255),
	dataStores VARCHAR(255),
	connectionId VARCHAR(255),
	sourceIP VARCHAR(255),
	destIP VARCHAR(255),
	sourcePort INT,
	destPort INT,
	status INT,
	failureType VARCHAR(255),
	failurePolicy VARCHAR(255),
	failurePolicyRule VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS db_agent_activity (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	app VARCHAR(255),
	timestamp DATETIME(3),
	system VARCHAR(255),
	country VARCHAR(255),
	state VARCHAR(255),
	city VARCHAR(255),
	zip VARCHAR(255),
	user VARCHAR(255),
	type VARCHAR(255),
	activity TEXT,
	cpu DOUBLE,
	memory DOUBLE,
	numrequests BIGINT
);

CREATE TABLE IF NOT EXISTS ip_country_zip (
	ipFrom DOUBLE NOT NULL,
	ipTo DOUBLE NOT NULL,
	countryName VARCHAR(255),
	region VARCHAR(255),
	city VARCHAR(255),
	zipCode VARCHAR(255),
	PRIMARY KEY (ipFrom, ipTo)
);

CREATE TABLE IF NOT EXISTS config_properties (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	activity_type VARCHAR(255),
	activity_target VARCHAR(255),
	url VARCHAR(255),
	group_id VARCHAR(255),
	topic VARCHAR(255)
);
