/*
 * Checks singularity definitions against SingularityDefinition.CODEC, decoding Gson trees through
 * JsonOps. The eight shipped JSON files must decode to the expected values, and a hand-written
 * object must have its optional fields read. Malformed objects must fail with the codec's own
 * error text, which the tests reach through error().
 */
package fr.zennerel.modresources.singularity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** I1: the shipped definition files and the codec's rules. */
class SingularityDefinitionTest {
    /**
     * Parses the text with Gson and decodes it, returning the DataResult unopened so a test can
     * either unwrap it or read its error message.
     */
    private static DataResult<SingularityDefinition> decode(String json) {
        return SingularityDefinition.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(json));
    }

    @Test
    void shippedDefinitionsDecodeWithDefaults() throws Exception {
        // Only these eight names are checked. Each must exist on the test classpath, because
        // getResourceAsStream gives null for a missing one and the InputStreamReader constructor
        // then throws a NullPointerException.
        for (String name : List.of("iron", "gold", "copper", "coal", "redstone", "lapis", "diamond", "emerald")) {
            String path = "/data/modresources/modresources/singularity/" + name + ".json";
            JsonElement json;
            try (var reader = new InputStreamReader(getClass().getResourceAsStream(path), StandardCharsets.UTF_8)) {
                json = JsonParser.parseReader(reader);
            }
            SingularityDefinition definition = SingularityDefinition.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow();
            // Each definition's input must accept a one-item stack of its own output item; the
            // name is the failure message.
            assertTrue(definition.input().test(new ItemStack(definition.output())), name);
            assertEquals(1, definition.outputCount());
            assertEquals(512, definition.cost());
            // Diamond alone expects minimum tier 4; the other seven expect 1.
            assertEquals(name.equals("diamond") ? 4 : 1, definition.minimumTier(), name);
            assertEquals(0xFFFFFF, definition.color());
            assertEquals(SingularityRarity.STANDARD, definition.rarity());
        }
    }

    @Test
    void optionalFieldsAreRead() {
        // Count, colour and rarity differ from the values the shipped files decode to (1,
        // 0xFFFFFF, STANDARD), so these assertions show the fields were read rather than
        // defaulted.
        SingularityDefinition definition = decode("""
                {"input": {"item": "minecraft:coal"}, "output": "minecraft:diamond", "output_count": 3,
                 "cost": 100, "compression_time": 40, "energy_multiplier": 2.5, "color": "#12AB34",
                 "rarity": "mythic"}""").getOrThrow();
        assertEquals(Items.DIAMOND, definition.output());
        assertEquals(3, definition.outputCount());
        // The explicit compression_time of 40 must come back unchanged through
        // resolvedCompressionTime.
        assertEquals(40, definition.resolvedCompressionTime());
        assertEquals(2.5, definition.energyMultiplier());
        // The colour string "#12AB34" must come back as the integer 0x12AB34.
        assertEquals(0x12AB34, definition.color());
        assertEquals(SingularityRarity.MYTHIC, definition.rarity());
    }

    @Test
    void badFilesAreRefusedWithTheCodecMessage() {
        // Each bad case appends one faulty optional field to these required fields, so the error
        // can only come from that field.
        String base = "\"input\": {\"item\": \"minecraft:iron_ingot\"}, \"output\": \"minecraft:iron_ingot\"";
        // A count of 65 must be refused with a message naming the value; the same message is the
        // assertion's failure text.
        DataResult<SingularityDefinition> count = decode("{" + base + ", \"output_count\": 65}");
        assertTrue(count.error().orElseThrow().message().contains("65"), count.error().orElseThrow().message());
        // Five hex digits fail the length rule, while six non-hex letters pass it and fail the
        // parse, so the two messages show which check ran.
        DataResult<SingularityDefinition> color = decode("{" + base + ", \"color\": \"#12345\"}");
        assertTrue(color.error().orElseThrow().message().contains("Colour must be #RRGGBB: #12345"));
        assertTrue(decode("{" + base + ", \"color\": \"#GGGGGG\"}").error().orElseThrow().message()
                .contains("Invalid colour: #GGGGGG"));
        // Leaving out the required input field must give an error; its text is not checked.
        assertTrue(decode("{\"output\": \"minecraft:iron_ingot\"}").error().isPresent());
    }
}
