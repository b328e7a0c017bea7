package jeez.pms.mobilesys;

/** The signature screen that AccessoryView starts (request code 32) for the signing screens only. */
public class TuyaActivity1 extends BaseActivity {
}
