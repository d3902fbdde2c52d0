package net.belmeren.apps.bomberoscr;

/**
 * Empty content of the kind tab of EmergenciasBusquedaActivity until a kind is chosen.
 */
public class Null extends BaseActivity {

}
