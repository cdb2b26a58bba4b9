// Stand-in answers of the pay server for the JDPay counter's address pages (com.talrinor): the area lists from the data file's "areas" and the address a pay carries.
package stubs.pay;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.pay.PayStubServer.error;
import static stubs.pay.PayStubServer.ok;

/**
 * The areas are a tree in the data file (province, city, area, town; each {"id","name","children"}).
 * The area pick asks one level at a time (address/getAddress with its action); the address page asks
 * the levels of an address already chosen at once (address/getAddressQueryList). A pay that carries
 * an address must name known areas, and the order keeps it.
 */
final class TalrinorAddressHandlers {

    private static final String P = TalrinorPayHandlers.PREFIX + "service/address/";

    private TalrinorAddressHandlers() {
    }

    static void register() {
        PayStubServer.register(P + "getAddress", req -> {
            String action = req.field("action");
            JsonArray list;
            if ("getProvinces".equals(action)) {
                list = areas();
            } else if ("getCities".equals(action)) {
                list = children(areas(), req.field("provinceId"));
            } else if ("getAreas".equals(action)) {
                list = children(children(areas(), req.field("provinceId")), req.field("cityId"));
            } else if ("getTowns".equals(action)) {
                list = children(children(children(areas(), req.field("provinceId")), req.field("cityId")), req.field("areaId"));
            } else {
                return error("PARAM_ERROR", "未知的地区操作");
            }
            if (list == null) {
                return error("ADDRESS_ERROR", "未知的地区");
            }
            JsonObject data = new JsonObject();
            data.add("areas", plain(list));
            return ok(data);
        });
        PayStubServer.register(P + "getAddressQueryList", req -> {
            JsonArray cities = children(areas(), req.field("provinceId"));
            JsonArray areas = children(cities, req.field("cityId"));
            JsonArray towns = children(areas, req.field("areaId"));
            JsonObject data = new JsonObject();
            data.add("provinces", plain(areas()));
            data.add("cities", plain(cities));
            data.add("areas", plain(areas));
            data.add("towns", plain(towns));
            return ok(data);
        });
    }

    /**
     * A pay on a channel that needs an address: it must carry one whose areas the data file knows;
     * the order keeps it. Null when the pay may go on.
     */
    static Object keepAddress(PayRequest req, JsonObject ch) {
        if (!ch.has("needAddress") || !ch.get("needAddress").getAsBoolean()) {
            return null;
        }
        JsonObject sent = req.json != null && req.json.has("addressInfo") && req.json.get("addressInfo").isJsonObject()
                ? req.json.getAsJsonObject("addressInfo") : null;
        if (sent == null || PayStore.str(sent, "addrDetail", "").isEmpty()) {
            return error("ADDRESS_ERROR", "请填写地址");
        }
        JsonArray cities = children(areas(), PayStore.str(sent, "provinceId", null));
        JsonArray areas = children(cities, PayStore.str(sent, "cityId", null));
        if (areas == null || areas.size() > 0 && children(areas, PayStore.str(sent, "areaId", null)) == null) {
            return error("ADDRESS_ERROR", "未知的地区");
        }
        PayStubServer.store().order(req.field("sessionKey"), req.field("payParam")).add("address", sent.deepCopy());
        return null;
    }

    private static JsonArray areas() {
        JsonObject data = PayStubServer.store().data();
        return data.has("areas") ? data.getAsJsonArray("areas") : new JsonArray();
    }

    /** The areas under the one with this id, or null when none has it. */
    private static JsonArray children(JsonArray level, String id) {
        if (level == null || id == null) {
            return null;
        }
        for (JsonElement e : level) {
            JsonObject area = e.getAsJsonObject();
            if (id.equals(PayStore.str(area, "id", null))) {
                return area.has("children") ? area.getAsJsonArray("children") : new JsonArray();
            }
        }
        return null;
    }

    /** A level's areas as the counter reads them (id and name). */
    private static JsonArray plain(JsonArray level) {
        JsonArray out = new JsonArray();
        if (level != null) {
            for (JsonElement e : level) {
                JsonObject area = new JsonObject();
                area.addProperty("id", PayStore.str(e.getAsJsonObject(), "id", ""));
                area.addProperty("name", PayStore.str(e.getAsJsonObject(), "name", ""));
                out.add(area);
            }
        }
        return out;
    }
}
