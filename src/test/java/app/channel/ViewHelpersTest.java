/*
 * Checks helper roles of TaggedHolder against Android framework pieces under Robolectric: styled
 * attribute lookup on a Material Light themed context, font loading with a FontCallback, view
 * model retrieval from a store, menu-provider listener checks, widget measuring and layout, and
 * goal-row printing. The test class is itself the FontCallback and counts failures in a field, so
 * font tests read that counter after each call. The view model test also compiles and loads a
 * factory class at run time to reach the one-argument create path.
 */
package app.channel;

import static android.R.attr.*;
import static org.junit.Assert.*;

import android.content.*;
import android.content.res.TypedArray;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;

import androidx.lifecycle.*;

import java.net.*;
import java.nio.file.*;
import java.util.*;

import javax.tools.ToolProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.*;
import extras.*;
import factories.ViewModelFactory;
import measuring.*;
import menu.MenuProvider;
import support.InvalidateCallback;
import viewmodel.ViewModelKeys;
import widgets.*;

@RunWith(RobolectricTestRunner.class)
public class ViewHelpersTest implements FontCallback {
    /**
     * A themed context is needed so that attribute lookups resolve through the theme.
     */
    private final Context themed =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.R.style.Theme_Material_Light);
    private int failures;

    /**
     * Successful loads are ignored; only failures are counted.
     */
    public void onFontRetrieved(Typeface typeface) {}

    public void onFontRetrievalFailed(int reason) {
        failures++;
    }

    @Test
    public void styledAttributesResolveResourcesAndFallBackToOwnValues() {
        // A plain colour, then @android:color/white.
        TaggedHolder holder = TaggedHolder.obtainStyled(themed, null, new int[] {panelColorBackground,
            colorForegroundInverse, scrollbarFadeDuration}, 0);
        // Index 2 is scrollbarFadeDuration, which the theme gives as 250, so the default 0 is not
        // used.
        assertEquals(250, holder.getInt(2, 0));
        assertEquals(Color.WHITE, holder.getColorStateList(1).getDefaultColor());
        assertEquals(Color.WHITE, ((ColorDrawable) holder.getDrawable(1)).getColor());
        // Index 0 is a plain colour, and both accessors build black from it, as a colour state
        // list and as a ColorDrawable.
        assertEquals(Color.BLACK, holder.getColorStateList(0).getDefaultColor());
        assertEquals(Color.BLACK, ((ColorDrawable) holder.getDrawable(0)).getColor());
    }

    @Test
    public void getFontNeedsAResourceAndAnUnrestrictedContextAndKeepsOneTypedValue() {
        int[] attrs = {fontFamily};
        // With no font attribute resolved, getFont returns null without calling back, as failures
        // still reads 0 below.
        assertNull(TaggedHolder.obtainStyled(themed, null, attrs, 0).getFont(0, Typeface.BOLD, this));
        // The button text's family is a string, not a font resource.
        TypedArray array = themed.obtainStyledAttributes(null, attrs, textAppearanceButton, 0);
        // A restricted context also yields null without a callback.
        assertNull(new TaggedHolder(new ContextWrapper(themed) {
            public boolean isRestricted() {
                return true;
            }
        }, array).getFont(0, Typeface.BOLD, this));
        assertEquals(0, failures);
        // A string family fails to load and calls back once per call, so failures reaches 2;
        // target keeps the same object across both calls.
        TaggedHolder holder = new TaggedHolder(themed, array);
        holder.getFont(0, Typeface.BOLD, this);
        Object value = holder.target;
        holder.getFont(0, Typeface.ITALIC, this);
        assertTrue(value != null && value == holder.target && failures == 2);
    }

    /**
     * Records onCleared so the test can see when the store clears it.
     */
    public static class Model extends ViewModel {
        boolean cleared;

        protected void onCleared() {
            cleared = true;
        }
    }

    /**
     * A second model class, so that the old-factory call stores a different model under the same
     * key.
     */
    public static class OtherModel extends ViewModel {}

    @Test
    public void getKeepsOneModelPerKeyPassesTheKeyAndFallsBackToTheOldCreate() throws Exception {
        ViewModelStore store = new ViewModelStore();
        CreationExtras[] seen = new CreationExtras[1];
        // An owner without defaults: EmptyExtras is copied, never given the key.
        TaggedHolder holder = new TaggedHolder(() -> store, new ViewModelFactory() {
            public ViewModel create(Class<?> modelClass, CreationExtras extras) {
                seen[0] = extras;
                // Delegates to the factory's own create, so the only change is recording the
                // extras it receives.
                return super.create(modelClass, extras);
            }
        });
        // The first get creates and stores the model; the second finds it under k and returns the
        // same instance.
        Model model = (Model) holder.get(Model.class, "k");
        assertSame(model, holder.get(Model.class, "k"));
        // The key given to get reaches create through the extras.
        assertEquals("k", seen[0].map.get(ViewModelKeys.VIEW_MODEL_KEY));
        assertTrue(EmptyExtras.INSTANCE.map.isEmpty());
        // Compiled against a Factory with only create(Class), run against today's.
        var dir = Files.createTempDirectory("old");
        // The source redeclares ViewModel and a Factory with only create(Class) in
        // androidx.lifecycle, so OldFactory compiles against a one-argument create.
        var file = Files.writeString(dir.resolve("OldFactory.java"), "package androidx.lifecycle;class ViewModel{}"
                + "class ViewModelProvider{interface Factory{ViewModel create(Class<?> c);}}public class OldFactory"
                + " implements ViewModelProvider.Factory{public ViewModel create(Class<?> c){return new ViewModel(){};}}");
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir + "", file + "");
        // Parent-first delegation to the test's loader resolves ViewModel and the Factory
        // interface to the real androidx classes, not the compiled ones.
        Object old = new URLClassLoader(new URL[] {dir.toUri().toURL()}, getClass().getClassLoader())
                .loadClass("androidx.lifecycle.OldFactory").getDeclaredConstructor().newInstance();
        // The anonymous model's name OldFactory$1 shows the holder fell back to the one-argument
        // create.
        assertEquals("androidx.lifecycle.OldFactory$1", new TaggedHolder(store, (ViewModelProvider.Factory) old,
                EmptyExtras.INSTANCE).get(OtherModel.class, "k").getClass().getName());
        // Storing the OtherModel under the same key k replaced the first model, which the store
        // cleared.
        assertTrue(model.cleared);
    }

    @Test
    public void hasListenersIsFalseWithoutProvidersAndFailsOnTheFirstOne() {
        // The holder's source is a list of menu providers, empty at first.
        TaggedHolder holder = new TaggedHolder(new InvalidateCallback() {});
        assertFalse(holder.hasListeners());
        ((List<Object>) holder.source).add(new MenuProvider() {});
        // Once one provider is added, hasListeners throws a NullPointerException instead of
        // answering.
        assertThrows(NullPointerException.class, holder::hasListeners);
    }

    @Test
    public void measureWidgetLayoutChildAndCollectMatchingChildren() {
        WidgetContainer container = new WidgetContainer();
        TaggedHolder holder = new TaggedHolder(container);
        Widget wide = new Widget();
        wide.dimensionBehaviors = new int[] {3, 3};
        wide.dimensionRatio = 2f;
        wide.resolvedMatchConstraintDefault = new int[] {4, 0};
        StringBuilder seen = new StringBuilder();
        // The measurer records the behaviours, horizontal dimension and strategy it receives, then
        // reports width 30, a baseline of strategy minus one, and a request for a solver pass.
        Measurer measurer = (measured, m) -> {
            seen.append(List.of(m.horizontalBehavior, m.verticalBehavior, m.horizontalDimension, m.measureStrategy));
            m.measuredWidth = 30;
            m.measuredBaseline = m.measureStrategy - 1;
            m.needsSolverPass = true;
        };
        // First call, strategy 2: ratio 2 with match default 4 gives horizontal behaviour 1 and
        // dimension 0, as the first recorded list [1, 3, 0, 2] shows; baseline 1 sets hasBaseline.
        assertTrue(holder.measureWidget(2, wide, measurer));
        assertTrue(wide.hasBaseline);
        // Afterwards the holder's source holds the Measure it used, with strategy 0.
        assertEquals(0, ((Measure) holder.source).measureStrategy);
        wide.dimensionRatio = 0f;
        // Without a ratio, strategy 1 passes behaviour 3 through with dimension 30 after the first
        // measure reported width 30, and baseline 0 clears hasBaseline.
        holder.measureWidget(1, wide, measurer);
        assertFalse(wide.hasBaseline);
        assertEquals("[1, 3, 0, 2][3, 3, 30, 1]", seen.toString());
        container.minWidth = 50;
        container.minHeight = -5;
        wide.dimensionBehaviors[1] = 0;
        Widget tall = new Widget();
        tall.dimensionBehaviors = new int[] {0, 3};
        container.children.addAll(List.of(wide, new Widget(), tall));
        // Afterwards the width is 10 although minWidth is 50, minHeight -5 reads 0, pass is 7, and
        // tall, which matches on height, gets 20.
        holder.layoutChild(container, 7, 10, 20);
        assertEquals(List.of(10, 50, 0, 7, 20),
                List.of(container.getWidth(), container.minWidth, container.minHeight, container.pass, tall.getHeight()));
        // Collecting twice still lists wide and tall once each and skips the plain child; it also
        // marks the dependency graph for a rebuild.
        holder.collectMatchingChildren(container);
        holder.collectMatchingChildren(container);
        assertEquals(List.of(wide, tall), holder.data);
        assertTrue(container.dependencyGraph.needsRebuild);
    }

    @Test
    public void goalRowPairPrintsItsVariable() {
        // The pair prints a bracketed strength vector and then its variable; with no variable data
        // it prints empty brackets and null.
        TaggedHolder holder = new TaggedHolder(new GoalRow(), new GoalRow());
        assertEquals("[ ] null", holder.toString());
        Variable variable = new Variable("x");
        variable.strengthVector[0] = 1f;
        // Once data holds a variable, its nine strengths are printed, the first set to 1.0.
        holder.data = variable;
        assertEquals("[ 1.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0 ] x", holder.toString());
    }
}
