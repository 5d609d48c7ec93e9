package ru.vallera.agent.api.viki.v1.cash_info_report;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * Одна запись списка версий в cash_info_report; подклассы задают значения. Equality covers every
 * field, so CashInfoData compares its version list by value.
 */
@Getter
@EqualsAndHashCode
public abstract class BaseVersion {

	@SerializedName("project")
	protected String project;

	@SerializedName("product")
	protected String product;

	@SerializedName("version")
	protected String version;

	@SerializedName("remote_updatable")
	protected boolean remote_updatable;

	@SerializedName("type")
	protected String type;
}
