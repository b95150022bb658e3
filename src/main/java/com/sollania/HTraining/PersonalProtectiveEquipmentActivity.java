/*
 * Only gives InformationActivity a layout id and a toolbar title; all setup happens in the base
 * class.
 */
package com.sollania.HTraining;

/**
 * Safety page: the protective equipment to wear.
 */
public class PersonalProtectiveEquipmentActivity extends InformationActivity {

    public PersonalProtectiveEquipmentActivity() {
        super(R.layout.activity_personal_protective_equipment, "Personal protective equipment");
    }
}
