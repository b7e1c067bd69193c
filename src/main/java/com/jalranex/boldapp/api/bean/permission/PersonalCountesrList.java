package com.jalranex.boldapp.api.bean.permission;

import java.util.ArrayList;

public class PersonalCountesrList extends ArrayList<PersonalCounter> {
}
