/*
 * Singleton giving the framework's router its defaults: a trip line width, a JSON list of colour
 * parameters, the router type and a segment colour parameter id.
 */
package pl.norririo.treespot.application_core.settings

import pl.norririo.framework.core_database.configuration.AbstractRouterSettings
import pl.norririo.framework.core_database.configuration.RouterType

object RouterSettings : AbstractRouterSettings() {

    override val defaultTripWidth = 1.5f

    /**
     * A JSON array of 15 objects, with param_id 1 to 15, each holding a param_name, an equal name
     * and a values list of one or two integers. The literal is split across concatenated pieces
     * that break inside keys and numbers, such as "valu" + "es" forming values and 660 + 4800
     * forming 6604800, so edits must keep the pieces joined exactly.
     */
    override val defaultColorParamsJson =
        "[{\"param_id\":1,\"param_name\":\"biały\",\"name\":\"biały\",\"values\":[16448250]},{\"param_id\":2,\"param_name\":\"czarny\",\"name\":\"czarny\",\"values\":[0]},{\"param_id\":"+
                "3,\"param_name\":\"czarno-biały\",\"name\":\"czarno-biały\",\"values\":[0,16448250]},{\"param_id\":4,\"param_name\":\"czarno-żółty\",\"name\":\"czarno-żółty\",\"valu"+
                "es\":[0,16762880]},{\"param_id\":5,\"param_name\":\"czerwony\",\"name\":\"czerwony\",\"values\":[13107200]},{\"param_id\":6,\"param_name\":\"czerwono-biały\",\"name"+
                "\":\"czerwono-biały\",\"values\":[13107200,16448250]},{\"param_id\":7,\"param_name\":\"niebieski\",\"name\":\"niebieski\",\"values\":[25800]},{\"param_id\":8,\"param_name"+
                "\":\"pomarańczowy\",\"name\":\"pomarańczowy\",\"values\":[16753920]},{\"param_id\":9,\"param_name\":\"zielony\",\"name\":\"zielony\",\"values\":[660"+
                "4800]},{\"param_id\":10,\"param_name\":\"zielono-biały\",\"name\":\"zielono-biały\",\"values\":[6604800,16448250]},{\"param_id\":11,\"param_name\":\"żółty\",\"name\":"+
                "\"żółty\",\"values\":[16762880]},{\"param_id\":12,\"param_name\":\"żółto-niebieski\",\"name\":\"żółto-niebieski\",\"values\":[16762880,25800]},"+
                "{\"param_id\":13,\"param_name\":\"czarno-pomarańczowy\",\"name\":\"czarno-pomarańczowy\",\"values\":[0,16753920]},{\"param_id\":14,\"param_n"+
                "ame\":\"fioletowy\",\"name\":\"fioletowy\",\"values\":[8388863]},{\"param_id\":15,\"param_name\":\"żółto-biały\",\"name\":\"żółto-biały\",\"values"+
                "\":[16762880,16448250]}]"

    override val routerType = RouterType.NAVIGATION

    /**
     * Matches the param_id of the first entry in defaultColorParamsJson.
     */
    override val segmentColorParamId = 1
}
