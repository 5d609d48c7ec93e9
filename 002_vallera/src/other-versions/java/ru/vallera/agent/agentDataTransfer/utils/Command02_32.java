/*
 * Sends info request "02" with sub-code "32" and reads the design number, its creation time and an
 * MD5 string. The creation time is also formatted as an ISO date-time text.
 */
package ru.vallera.agent.agentDataTransfer.utils;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import ru.vallera.kkt.CommandResponse;
import ru.vallera.kkt.InfoCommandRequest;

public class Command02_32 extends InfoCommandRequest {
  
  public Command02_32() {
    super("02", "32");
  }
  
  public Integer getDesignNumber(final CommandResponse data) {
    return data.getIntSafe(0);
  }
  
  public Long getDesignCreatedAtUnixTime(final CommandResponse data) {
    return data.getLongSafe(1);
  }

  public String getDesignCreatedAt(final CommandResponse data) {
    Long createdAtUTime = getDesignCreatedAtUnixTime(data);
    // A missing value and zero both give null rather than a timestamp at the epoch.
    if (createdAtUTime == null || createdAtUTime == 0) {
      return null;
    }
    // Seconds are placed in the host's default zone, so the offset in the text depends on the
    // machine. For example, 86400 under a UTC zone formats as "1970-01-02T00:00Z".
    OffsetDateTime createdAtDate = Instant.ofEpochSecond(createdAtUTime).atZone(ZoneId.systemDefault()).toOffsetDateTime();
    return createdAtDate.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
  }

  public String getDesignMd5(final CommandResponse data) {
  	return data.getStringSafe(2);
  }

}
