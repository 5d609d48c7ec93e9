/*
 * Holds shared request objects as interface constants, which are implicitly public static final,
 * so each is built once when the interface initializes and every caller reuses the same instance.
 * Command11 and Command05 constants differ only by the numeric string passed to the constructor,
 * and the rest use no-argument constructors.
 */
package ru.vallera.agent.agentDataTransfer.utils;

public interface Requests {

    CommandA7 COMMAND_A7 = new CommandA7();
    CommandA6 COMMAND_A6 = new CommandA6();
    CommandAA_4 COMMAND_AA_4 = new CommandAA_4();
    Command00 COMMAND_00 = new Command00();
    Command02_23 COMMAND_02_23 = new Command02_23();
    Command02_2 COMMAND_02_2 = new Command02_2();
    Command02_32 COMMAND_02_32 = new Command02_32();
    Command13 COMMAND_13 = new Command13();
    Command78_7 COMMAND_78_7 = new Command78_7();
    Command79_6 COMMAND_79_6 = new Command79_6();
    Command78_2 COMMAND_78_2 = new Command78_2();
    Command79_0 COMMAND_79_0 = new Command79_0();
    Command78_14 COMMAND_78_14 = new Command78_14();
    /**
     * Every Command11 below gets its own string, and none is repeated.
     */
    Command11 SETTING_82_SENDER_NUMBER = new Command11( "82" );
    Command11 SETTING_70_AUTOMATE_NUMBER = new Command11( "70" );
    Command11 c_timer = new Command11( "80" );
    Command11 fn_timer = new Command11( "79" );
    Command11 ofd_server_ip = new Command11( "75" );
    Command11 oism_server_host = new Command11( "203" );
    Command11 oism_server_port = new Command11( "202" );
    Command11 oism_server_ip = new Command11( "201" );
    Command11 oism_timeout = new Command11( "204" );
    Command11 cash_number = new Command11( "10" );
    Command11 design_number = new Command11( "2" );
    Command11 ip = new Command11( "73" );
    /**
     * The Command05 arguments are 1, 2, 3, 4, 7, 8 and 9, each used once.
     */
    Command05 input_voltage = new Command05( "1" );
    Command05 battery_voltage = new Command05( "7" );
    Command05 cut_count_current = new Command05( "3" );
    Command05 cut_count_total = new Command05( "8" );
    Command05 thermal_head_distance_total = new Command05( "9" );
    Command05 thermal_head_temperature = new Command05( "2" );
    Command05 thermal_head_distance_current = new Command05( "4" );

}
