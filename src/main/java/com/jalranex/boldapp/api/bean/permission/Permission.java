/*
 * Jackson-mapped record of one permission as the server returns it. It holds row number, ID,
 * start, end and change dates, status, justified, colour, name, abbreviation and isFullDay.
 * Unknown keys are ignored, and all values keep the raw types they arrive with.
 */
package com.jalranex.boldapp.api.bean.permission;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Permission
{
	/**
	 * The wire key is "RowNum" with a capital R; the annotation, not the field name, decides it.
	 */
	@JsonProperty("RowNum")
	private int		rowNum;
	@JsonProperty("ID")
	private int		ID;
	/**
	 * All three dates stay as the server's text. Nothing here parses or checks them, so callers
	 * must convert them and cope with empty values.
	 */
	@JsonProperty("startDate")
	private String	startDate;
	@JsonProperty("endDate")
	private String	endDate;
	@JsonProperty("changeDate")
	private String	changeDate;
	/**
	 * status, justified and isFullDay are plain ints. This class neither restricts their range nor
	 * treats them as flags.
	 */
	@JsonProperty("status")
	private int		status;
	@JsonProperty("justified")
	private int		justified;
	/**
	 * This key is spelled "colour", unlike the "color" key in AvailablePermission.
	 */
	@JsonProperty("colour")
	private String	colour;
	@JsonProperty("name")
	private String	name;
	@JsonProperty("abbreviation")
	private String	abbreviation;
	@JsonProperty("isFullDay")
	private int 	isFullDay;

	/**
	 * Jackson needs this no-argument constructor to instantiate the object before it sets the
	 * fields.
	 */
	public Permission()
	{
	}

	/**
	 * The positional order has many adjacent Strings and ints, so arguments can be transposed
	 * without a compile error.
	 */
	public Permission(int rowNum, int ID, String startDate, String endDate, String changeDate, int status, int justified, String colour,
			String name, String abbreviation, int isFullDay)
	{
		this.rowNum = rowNum;
		this.ID = ID;
		this.startDate = startDate;
		this.endDate = endDate;
		this.changeDate = changeDate;
		this.status = status;
		this.justified = justified;
		this.colour = colour;
		this.name = name;
		this.abbreviation = abbreviation;
		this.isFullDay = isFullDay;
	}

	public int getRowNum()
	{
		return rowNum;
	}

	public void setRowNum(int rowNum)
	{
		this.rowNum = rowNum;
	}

	public int getID()
	{
		return ID;
	}

	public void setID(int ID)
	{
		this.ID = ID;
	}

	public String getStartDate()
	{
		return startDate;
	}

	public void setStartDate(String startDate)
	{
		this.startDate = startDate;
	}

	public String getEndDate()
	{
		return endDate;
	}

	public void setEndDate(String endDate)
	{
		this.endDate = endDate;
	}

	public String getChangeDate()
	{
		return changeDate;
	}

	public void setChangeDate(String changeDate)
	{
		this.changeDate = changeDate;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public int getJustified()
	{
		return justified;
	}

	public void setJustified(int justified)
	{
		this.justified = justified;
	}

	public String getColour()
	{
		return colour;
	}

	public void setColour(String colour)
	{
		this.colour = colour;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getAbbreviation()
	{
		return abbreviation;
	}

	public void setAbbreviation(String abbreviation)
	{
		this.abbreviation = abbreviation;
	}

	/**
	 * Jackson derives the property name isFullDay from getIsFullDay, which matches the field's
	 * annotated key.
	 */
	public int getIsFullDay() {
		return isFullDay;
	}

	public void setIsFullDay(int isFullDay) {
		this.isFullDay = isFullDay;
	}
}
