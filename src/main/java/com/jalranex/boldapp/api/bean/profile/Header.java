package com.jalranex.boldapp.api.bean.profile;

/**
 * A value of the profile's header: a title and a value, as the cards' values.
 */
public class Header extends Value
{
}
