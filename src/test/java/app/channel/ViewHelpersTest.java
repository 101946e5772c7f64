package app.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.GoalRow;
import core.Variable;
import extras.CreationExtras;
import extras.EmptyExtras;
import factories.ViewModelFactory;
import measuring.Measure;
import measuring.Measurer;
import menu.MenuProvider;
import support.InvalidateCallback;
import viewmodel.ViewModelKeys;
import widgets.Widget;
import widgets.WidgetContainer;

@RunWith(RobolectricTestRunner.class)
public class ViewHelpersTest implements FontCallback {
    private final Context themed =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.R.style.Theme_Material_Light);
    private final List<Integer> failures = new ArrayList<>();

    public void onFontRetrieved(Typeface typeface) {
    }

    public void onFontRetrievalFailed(int reason) {
        failures.add(reason);
    }

    @Test
    public void styledAttributesResolveResourcesAndFallBackToOwnValues() {
        // Theme values, in id order; src has none, panelColorBackground is a plain colour, not a resource.
        int[] attrs = {android.R.attr.listPreferredItemHeight, android.R.attr.windowIsFloating,
            android.R.attr.panelColorBackground, android.R.attr.src, android.R.attr.colorForegroundInverse,
            android.R.attr.candidatesTextStyleSpans, android.R.attr.scrollbarFadeDuration};
        TaggedHolder holder = TaggedHolder.obtainStyled(themed, null, attrs, 0);

        assertTrue(holder.hasAttribute(0));
        assertFalse(holder.hasAttribute(3));
        assertEquals(64, holder.getDimensionPixelOffset2(0, 0));
        assertEquals(64, holder.getDimensionPixelSize2(0, 0));
        assertFalse(holder.getBoolean2(1, true));
        assertEquals(android.R.color.white, holder.getResourceId2(4, 0));
        assertEquals(Color.WHITE, holder.getColorStateList2(4).getDefaultColor());
        assertEquals(Color.WHITE, ((ColorDrawable) holder.getDrawable2(4)).getColor());
        assertEquals(7, holder.getResourceId2(2, 7));
        assertEquals(Color.BLACK, holder.getColorStateList2(2).getDefaultColor());
        assertEquals(Color.BLACK, ((ColorDrawable) holder.getDrawable2(2)).getColor());
        assertNull(holder.getColorStateList2(3));
        assertNull(holder.getDrawable2(3));
        assertEquals("candidates", holder.getString2(5));
        assertEquals("candidates", holder.getText2(5).toString());
        assertEquals(250, holder.getInt2(6, 0));
        holder.recycle2();
        assertThrows(RuntimeException.class, () -> holder.getInt2(6, 0));
    }

    @Test
    public void getFontNeedsAResourceAndAnUnrestrictedContextAndKeepsOneTypedValue() {
        int[] attrs = {android.R.attr.fontFamily};
        TaggedHolder none = TaggedHolder.obtainStyled(themed, null, attrs, 0);
        assertNull(none.getFont(0, Typeface.BOLD, this));
        assertNull(none.target);

        // No font resource exists here; the button text appearance's family is a string resource.
        TypedArray array = themed.obtainStyledAttributes(null, attrs, android.R.attr.textAppearanceButton, 0);
        Context restricted = new ContextWrapper(themed) {
            public boolean isRestricted() {
                return true;
            }
        };
        assertNull(new TaggedHolder(restricted, array).getFont(0, Typeface.BOLD, this));
        assertTrue(failures.isEmpty());

        TaggedHolder holder = new TaggedHolder(themed, array);
        assertNull(holder.getFont(0, Typeface.BOLD, this));
        Object value = holder.target;
        assertTrue(value instanceof TypedValue);
        holder.getFont(0, Typeface.ITALIC, this);
        assertSame(value, holder.target);
        assertEquals(Arrays.asList(-3, -3), failures);
    }

    public static class Model extends ViewModel {
        boolean cleared;

        protected void onCleared() {
            cleared = true;
        }
    }

    public static class OtherModel extends ViewModel {
    }

    static class RecordingFactory extends ViewModelFactory {
        CreationExtras extras;

        public ViewModel create(Class<?> modelClass, CreationExtras extras) {
            this.extras = extras;
            return super.create(modelClass, extras);
        }
    }

    @Test
    public void getKeepsOneModelPerKeyAndPassesTheKeyInFreshExtras() {
        ViewModelStore store = new ViewModelStore();
        RecordingFactory factory = new RecordingFactory();
        // An owner without default extras: the shared empty extras are copied, never given the key.
        TaggedHolder holder = new TaggedHolder(() -> store, factory);

        Model model = (Model) holder.get(Model.class, "k");
        assertSame(model, holder.get(Model.class, "k"));
        assertEquals("k", factory.extras.map.get(ViewModelKeys.VIEW_MODEL_KEY));
        assertTrue(EmptyExtras.INSTANCE.map.isEmpty());
        ViewModel other = holder.get(OtherModel.class, "k");
        assertTrue(model.cleared);
        assertSame(other, store.a.get("k"));
    }

    @Test
    public void factoryCompiledBeforeTheTwoArgumentCreateGetsTheOneArgumentCall() throws Exception {
        // Compiled against a Factory that held only create(Class), then run against today's.
        File dir = Files.createTempDirectory("old").toFile();
        File file = new File(dir, "OldFactory.java");
        Files.writeString(file.toPath(), "package androidx.lifecycle; abstract class ViewModel {} class ViewModelProvider {"
                + " interface Factory { ViewModel create(Class<?> c); } } public class OldFactory implements"
                + " ViewModelProvider.Factory { public ViewModel create(Class<?> c) { return new ViewModel() {}; } }");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), file.getPath()));
        ViewModelProvider.Factory old = (ViewModelProvider.Factory) new URLClassLoader(new URL[] {dir.toURI().toURL()},
                getClass().getClassLoader()).loadClass("androidx.lifecycle.OldFactory").getDeclaredConstructor().newInstance();

        ViewModel model = new TaggedHolder(new ViewModelStore(), old, EmptyExtras.INSTANCE).get(ViewModel.class, "k");
        assertEquals("androidx.lifecycle.OldFactory$1", model.getClass().getName());
    }

    @Test
    public void hasListenersIsFalseWithoutProvidersAndFailsOnTheFirstOne() {
        TaggedHolder holder = new TaggedHolder(new InvalidateCallback() {
        });
        assertFalse(holder.hasListeners());
        ((List<Object>) holder.source).add(new MenuProvider() {
        });
        assertThrows(NullPointerException.class, holder::hasListeners);
    }

    @Test
    public void measureWidgetSubstitutesRatioAxesAndKeepsOnlyPositiveBaselines() {
        TaggedHolder holder = new TaggedHolder(new WidgetContainer());
        Widget widget = new Widget();
        widget.dimensionBehaviors = new int[] {3, 3};
        widget.dimensionRatio = 2f;
        widget.resolvedMatchConstraintDefault = new int[] {4, 0};
        widget.setWidth(10);
        widget.setHeight(20);
        int[] seen = new int[6];
        Measurer measurer = (measured, m) -> {
            System.arraycopy(new int[] {m.horizontalBehavior, m.verticalBehavior, m.horizontalDimension,
                m.verticalDimension, m.measureStrategy}, 0, seen, 0, 5);
            m.measuredWidth = 30;
            m.measuredHeight = 40;
            m.measuredBaseline = seen[5];
            m.measuredHasBaseline = seen[5] == 0;
            m.needsSolverPass = true;
        };

        assertTrue(holder.measureWidget(2, widget, measurer));
        assertArrayEquals(new int[] {1, 3, 10, 20, 2, 0}, seen);
        assertEquals(40, widget.getHeight());
        assertFalse(widget.hasBaseline);
        assertEquals(0, ((Measure) holder.source).measureStrategy);

        widget.dimensionRatio = 0f;
        seen[5] = 5;
        holder.measureWidget(1, widget, measurer);
        assertArrayEquals(new int[] {3, 3, 30, 40, 1, 5}, seen);
        assertTrue(widget.hasBaseline);
    }

    @Test
    public void layoutChildSizesPastMinimumsAndCollectMatchingChildrenMarksTheGraph() {
        WidgetContainer container = new WidgetContainer();
        container.minWidth = 50;
        container.minHeight = -5;
        Widget wide = new Widget();
        wide.dimensionBehaviors = new int[] {3, 0};
        Widget tall = new Widget();
        tall.dimensionBehaviors = new int[] {0, 3};
        container.children.addAll(Arrays.asList(wide, new Widget(), tall));
        TaggedHolder holder = new TaggedHolder(container);

        holder.layoutChild(container, 7, 10, 20);
        assertEquals(10, container.getWidth());
        assertEquals(50, container.minWidth);
        assertEquals(0, container.minHeight);
        assertEquals(7, container.pass);
        assertEquals(10, wide.getWidth());
        assertEquals(20, tall.getHeight());

        holder.collectMatchingChildren(container);
        holder.collectMatchingChildren(container);
        assertEquals(Arrays.asList(wide, tall), holder.data);
        assertTrue(container.dependencyGraph.needsRebuild);
    }

    @Test
    public void goalRowPairPrintsItsVariable() {
        TaggedHolder holder = new TaggedHolder(new GoalRow(), new GoalRow());
        assertEquals("[ ] null", holder.toString());
        Variable variable = new Variable("x");
        variable.strengthVector[0] = 1f;
        holder.data = variable;
        assertEquals("[ 1.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0 ] x", holder.toString());
    }
}
