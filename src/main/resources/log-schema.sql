-- The log table that com.syrerio.core.logging.DatabaseHandler writes (its insert fills the 15 columns in
-- this order, truncating each text to its length here), DatabaseReader reads and DatabaseDelete purges,
-- and the schema version that DatabaseHandler checks before it writes.
CREATE TABLE fng_logdata (
  MESSAGE_DATE TIMESTAMP NOT NULL,
  MESSAGE_FILE VARCHAR(96),
  MESSAGE_KEY VARCHAR(64),
  MESSAGE_TEXT VARCHAR(1600),
  MESSAGE_PARAMS VARCHAR(1024),
  MESSAGE_TYPE BIGINT,
  CLASS_NAME VARCHAR(96),
  METHOD_NAME VARCHAR(64),
  ORGANIZATION VARCHAR(128),
  KEY_PRODUCT VARCHAR(128),
  KEY_COMPONENT VARCHAR(64),
  KEY_SERVER VARCHAR(128),
  KEY_CLIENT VARCHAR(128),
  PRINCIPAL VARCHAR(128),
  THROWABLE_TRACE BLOB
);
CREATE TABLE FNG_LOGDATAVERSION (VERSION VARCHAR(16) NOT NULL);
INSERT INTO FNG_LOGDATAVERSION VALUES ('VERSION1.6');
